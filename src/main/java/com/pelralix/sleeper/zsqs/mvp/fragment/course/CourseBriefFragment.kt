/*
 * Shows a course's brief: the teacher's head image, name and introduction, plus the course's HTML
 * description in a WebView. The hosting activity's "modularId" intent extra decides which course
 * fields are shown. For every module except 2, the presenter loads the course by id and reports
 * back through initSuccess, which fills the views and passes the course to the host activity.
 * initBundleData relies on initView having already set modularId and courseId.
 */
package com.pelralix.sleeper.zsqs.mvp.fragment.course

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseBriefView
import com.pelralix.sleeper.zsqs.mvp.presenter.CourseBriefPresenter

/**
 * Bundle key that newInstance writes the course id under and initView reads it back from.
 */
private const val ARG_PARAM1 = "param1"

class CourseBriefFragment : BaseFragment(), ICourseBriefView {

    /**
     * Created on first use, which only happens when initBundleData asks it to load a course.
     */
    private val courseBriefPresenter by lazy {
        CourseBriefPresenter(this,this)
    }
    private var courseId: String = ""
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Stays 0 when the intent has no such extra; the value 2 switches every field choice in
     * initSuccess.
     */
    var modularId = 0


    override fun initLayout(): Int = R.layout.fragment_course_brief

    override fun initView() {
        // The !! throws if the fragment has no activity or intent at this point.
        modularId = activity?.intent?.getIntExtra("modularId", 0)!!
        arguments?.let {
            courseId = it.getString(ARG_PARAM1)
        }
    }

    override fun initDate() {
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        // Module 2 gets its data from elsewhere; others load the course here
        if (modularId != 2) courseBriefPresenter.initData(courseId)
    }

    /**
     * Module 2 shows teacherImg, teacherName, teacherDetails and content; any other value shows
     * lecturerheadImg, name, lecturerintroduction and details. view!! requires the fragment's view
     * to exist.
     */
    override fun initSuccess(result: CourseEntity) {
        GlideUtil.ImageLoad(App.appInstance,
                if (modularId == 2) result.teacherImg else result.lecturerheadImg,
                view!!.findViewById<RoundedImageView>(R.id.teacherHeadImage))
        view!!.findViewById<TextView>(R.id.teacherNameText).text = if (modularId == 2) result.teacherName
        else result.name
        view!!.findViewById<TextView>(R.id.teacherBriefText).text = if (modularId == 2) result.teacherDetails
        else result.lecturerintroduction
        DataUtil.log(Gson().toJson(if (modularId == 2) result.content else result.details))
        view!!.findViewById<WebView>(R.id.courseBriefWeb).loadDataWithBaseURL(null,
                if (modularId == 2) result.content else result.details, "text/html", "UTF-8", null)
        listener?.onFragmentInteraction(result)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement the listener, or attaching throws.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(course: CourseEntity)
    }

    companion object {
        @JvmStatic
        fun newInstance(courseId: String) =
                CourseBriefFragment().apply {
                    // Storing the id in arguments lets it survive the fragment being recreated.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, courseId)
                    }
                }
    }
}

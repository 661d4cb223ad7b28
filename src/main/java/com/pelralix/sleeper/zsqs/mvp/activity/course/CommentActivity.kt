/*
 * Shows the comments of one chapter in a paged list and lets the user post new ones. The chapter
 * id comes from the launching intent. Pull-to-refresh asks the presenter for page 1, and load-more
 * asks for the page after the one stored in page. The presenter answers through the ICommentView
 * callbacks, which fill the adapter and stop both spinners.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.CommentAdapter
import com.pelralix.sleeper.zsqs.entity.CommentEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ICommentView
import com.pelralix.sleeper.zsqs.mvp.presenter.CommentPresenter
import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, ICommentView {

    // Last page number loaded while more pages remained; load-more requests one past it.
    private var page = 1
    private var chapterId = -1
    private val commentAdapter by lazy { CommentAdapter() }

    private val commentPresenter by lazy { CommentPresenter(this, this) }

    override fun initBundleData() {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_comment
    }

    override fun initView() {
        titleView.initTitle("评论", this)

        chapterId = intent.getIntExtra("chapterId", -1)
        if (chapterId == -1) finish()

        rcComment.layoutManager = LinearLayoutManager(mContext)
        commentAdapter.bindToRecyclerView(rcComment)

        swipeRefreshLayout.addEasyEvent(this)
        // Starts the first refresh, so onRefreshing loads page 1 without a user gesture.
        swipeRefreshLayout.autoRefresh()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Enter key sends the comment and hides the keyboard
        etReply.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    && event != null && (event.action == KeyEvent.ACTION_DOWN)) {
                // A null text fails the == true test, so nothing is sent.
                if (etReply.text?.isNotBlank() == true) {
                    commentPresenter.addComment(etReply.text.trim().toString(), chapterId)
                    if (imm.isActive) imm.hideSoftInputFromWindow(etReply.applicationWindowToken, 0)
                }
            }
            // Returning false leaves the key event unconsumed, so default handling still runs.
            false
        }
    }

    override fun onLoadMore() {
        // With page = 2 this requests page 3.
        commentPresenter.getCommentPage(page + 1, chapterId)
    }

    override fun onRefreshing() {
        commentPresenter.getCommentPage(1, chapterId)
    }

    override fun getCommentPageSuccess(result: PageEntity<CommentEntity>) {
        // Page 1 replaces the list, and later pages append to it. With max = 3, page 2 keeps
        // load-more on and page 3 turns it off.
        if (result.page == 1) {
            commentAdapter.setNewData(result.data ?: arrayListOf())
        } else {
            commentAdapter.addData(result.data ?: arrayListOf())
        }
        if (result.page >= result.max) {
            swipeRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        } else {
            // Page advances only while more pages remain. On the last page load-more is switched
            // off instead, so onLoadMore is not called again until a refresh finds more pages.
            page = result.page
            swipeRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        }
        // Both completions are called because this one callback answers both refresh and
        // load-more.
        swipeRefreshLayout.refreshComplete()
        swipeRefreshLayout.loadMoreComplete()
    }

    override fun getCommentError() {
        swipeRefreshLayout.refreshComplete()
        swipeRefreshLayout.loadMoreComplete()
    }

    override fun addCommentSuccess(commentEntity: CommentEntity) {
        // Inserts the posted comment at the top without reloading the pages.
        commentAdapter.addData(0, commentEntity)
    }

}

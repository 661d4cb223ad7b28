package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.NoticeEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface INoticeListView : IBaseView {
    /**
     * 公告内容分页数据
     */
    fun noticePageSuccess(result: PageEntity<NoticeEntity>)

    /**
     * Failure counterpart of noticePageSuccess. No error detail is passed.
     */
    fun noticePageError()
}

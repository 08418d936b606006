package com.zenrorel.view.loading

/**
 * The state an [XXFStateLayout] shows: its content, a loading view, an error view or an empty view.
 */
enum class ViewState {
    VIEW_STATE_CONTENT,
    VIEW_STATE_LOADING,
    VIEW_STATE_ERROR,
    VIEW_STATE_EMPTY
}

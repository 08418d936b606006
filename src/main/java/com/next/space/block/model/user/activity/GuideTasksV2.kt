/*
 * Groups second-version guide task identifiers into two nested objects: Basic for editing steps
 * such as creating blocks, tables and dates, and Advanced for views, sharing, templates and
 * invitations. Each identifier is a compile-time String constant, so it can be used as an
 * annotation argument and is copied into the calling code when that code is compiled. Changing a
 * value therefore means recompiling every module that reads it. The objects hold no state and have
 * no methods.
 */
package com.next.space.block.model.user.activity

/**
 * Guidance Task List V2
 */
object GuideTasksV2 {

    /**
     * The nested object only namespaces names, so callers write
     * GuideTasksV2.Basic.CREATE_NEW_PAGE, and the same name could appear in both Basic and
     * Advanced without clashing.
     */
    object Basic {
        const val APPLY_TEMPLATE: String = "7f32f8fb-8b3c-4b02-b58f-6cdad6466200"
        const val CREATE_CHECKBOX_BLOCK: String = "f65334a1-152e-4f94-bf97-91f0d3774007"
        const val CREATE_COLLECTION_BLOCK: String = "3d65d673-c124-4d01-8ca8-20c4d9f0a862"
        const val CREATE_COLOR_BG_TEXT: String = "17ade11e-3e17-4cce-ba68-255178caeadb"
        const val CREATE_FOLDER_UPLOAD_FILE: String = "a1de73e3-56ab-4f16-a07a-4733e23dff38"
        const val CREATE_IMAGE_WITH_CAPTION: String = "c8b745a7-f48f-46a9-8e98-e5e1229f303b"
        const val CREATE_NEW_PAGE: String = "97bef546-5ea4-45c1-a0ea-f1b095dfbfea"
        const val CREATE_QUOTE_BLOCK: String = "646cd033-46eb-4cba-9078-253528040465"
        const val CREATE_SIMPLE_TABLE: String = "61956fe0-7c03-41c8-be9c-636ebcb46a23"
        const val CREATE_TITLE_OPEN_CATALOG: String = "a2307b14-b4b0-48eb-b052-35c3c257ba89"
        const val DRAG_TO_CREATE_COLUMNS: String = "0968ccb9-e1a2-4a58-a96c-baf1f5b1c523"
        const val DRAG_TO_SORT_BLOCKS: String = "2ff9c2aa-cdbe-46a5-998d-b2c3d728be44"
        const val INSERT_DATE: String = "861dccfa-7154-4b02-b368-b2ca3cc6e72c"
        const val TRANSITION_FROM_TEXT_BLOCK: String = "67d716a5-4197-4410-903c-8eaeff17518c"
    }

    /**
     * The group a task belongs to is known only from which object holds its string, since the
     * value itself carries no group marker, so code that needs the group must check membership
     * here.
     */
    object Advanced {
        const val ADD_BOOKMARK: String = "09428d57-ef33-4381-80da-a619a4d3c943"
        const val ADD_PAGE_TO_FAVORITE: String = "e0ee5c10-0fd5-4c86-b2e2-d514b755eae9"
        const val CREATE_CALENDAR_VIEW: String = "a02a9b57-4745-41e0-b3e7-7f4b214bd194"
        const val CREATE_FORM_VIEW: String = "4ac0096b-e2d5-47cd-a0b0-d255985fd32b"
        const val CREATE_GALLERY_VIEW: String = "4567bedd-c092-4d37-9db2-6d81dd4a82d7"
        const val CREATE_MIND_MAP: String = "bc9fe5b5-d903-4d17-89b1-ec343fcc0945"
        const val CREATE_SYNC_BLOCK: String = "bb67a765-a7f0-442f-9263-377eea2c8082"
        const val CREATE_TEMPLATE_BUTTON: String = "f1a64622-9365-4700-98e2-84ec192d9210"
        const val CREATE_TEMPLATE_PAGE: String = "7c82410b-8f63-4d0b-a9f0-7be9ed6030bc"
        const val CREATE_TIMELINE_VIEW: String = "9c7fbb62-878e-4573-a320-91e5a0388925"
        const val INSERT_LINK: String = "1640a973-431d-4907-9fef-60e71570c695"
        const val INSERT_LINK_PAGE_BLOCK: String = "711ed60d-f524-4c57-a318-a4860acb5e42"
        const val INVITE_A_FRIEND: String = "d8c323b3-b5b7-4ec4-a219-218f6b80fe08"
        const val OPEN_SHARE_OF_PAGE: String = "aa1c3568-5018-41be-be93-d655747e79c9"
        const val SHARE_SCREENSHOT: String = "dae39919-242f-44e0-ac97-cff567711c4c"
    }
}

/*
 * Holds string identifiers for first-version guide tasks, one per onboarding action such as
 * creating a page, uploading a cover or opening a board view, plus one for a new-user activity.
 * Callers compare these strings with task or activity identifiers to tell which task a record
 * refers to. The object keeps no state and has no methods, and every member is a fixed String.
 */
package com.next.space.block.model.user.activity

/**
 * Guidance Task List V1
 */
object GuideTasksV1 {
    /**
     * These are plain val rather than const val, so unlike the GuideTasksV2 members they cannot be
     * used as annotation arguments.
     */
    val UUID_APP_SPACE_GUIDE: String = "a648640a-a3d9-4335-86d6-eaa03d79b859"
    val UUID_STANDING_IMPORT: String = "6a7a0241-65f5-41f5-b7f2-cafc3cb8409e"
    /**
     * This is the same string as UUID_APP_SPACE_GUIDE, so a lookup by value cannot tell these two
     * tasks apart and either name matches the same record.
     */
    val UUID_GUIDE_FIRST_TIME_CREATED_SPACE: String = "a648640a-a3d9-4335-86d6-eaa03d79b859"
    val UUID_GUIDE_FIRST_TIME_CREATED_PAGE: String = "d453314a-36f6-1603-8116-28ca9efdd08d"
    val UUID_GUIDE_FIRST_TIME_CREATED_COLLECTION: String =
        "9f888320-ae4c-f2b0-a0dd-028153e0e4b3"
    val UUID_GUIDE_FIRST_TIME_CREATED_FOLDER: String = "746d9e52-3fa2-7676-91a8-f7e457dd9bfb"
    val UUID_GUIDE_FIRST_TIME_CREATED_TABLE: String = "946607c0-beac-041f-fd76-45c5ef2591eb"
    val UUID_GUIDE_FIRST_TIME_UPLOAD: String = "99e2b29e-0429-fe53-0b38-776dd4b6c867"
    val UUID_GUIDE_FIRST_TIME_UPLOAD_COVER: String = "bd44fb8f-646d-4187-40f1-c8daa9ccb1ad"
    val UUID_GUIDE_FIRST_TIME_CREATED_COLUMN_LIST: String =
        "55db4312-3dfd-79fd-0e7c-e7ef4c977648"
    val UUID_GUIDE_FIRST_TIME_APP_DRAG: String = "b640bd28-e14c-4f50-7e52-b2d3b2c58653"
    val UUID_GUIDE_FIRST_TIME_COPY_TEMPLATE: String = "193a8c4b-cec3-74de-16b0-2e35556be323"
    val UUID_GUIDE_FIRST_TIME_SHORTCUT_CREATED: String =
        "8f8ddded-5d80-0c15-b5b5-9952c3b922a8"
    val UUID_GUIDE_FIRST_TIME_LINK_PAGE: String = "596f293a-5f5d-0536-9c07-aa7b1e5b970d"
    val UUID_GUIDE_FIRST_TIME_BOARD_VIEW: String = "2cd872ab-3a29-6d2d-7b42-ed2f1d81d82a"
    val UUID_GUIDE_FIRST_TIME_TIMELINE_VIEW: String = "4e8e03f5-d2a6-4c12-b05b-321c1a57e72d"
    val UUID_GUIDE_FIRST_TIME_CALENDAR_VIEW: String = "3bad6862-9134-47e4-8b3a-9dd2dc093274"
    val UUID_GUIDE_FIRST_TIME_COLLECTION_VIEW: String =
        "deb678d3-6742-cdfc-1e61-adc1f153600e"
    val UUID_GUIDE_FIRST_TIME_CREATED_SYNC: String = "d2661165-b02a-f819-bff6-c6619db0e33a"
    val UUID_GUIDE_FIRST_TIME_CREATED_TEMPLATE: String =
        "8c148290-db9a-e791-0430-3cd3e776fa8a"
    val UUID_GUIDE_FIRST_TIME_SHARE: String = "1d767026-0143-98fb-8e54-ed607f91d7a1"
    val UUID_GUIDE_FIRST_TIME_APP_PIC_SHARE: String = "18d24e67-b984-2b59-4e1b-9ee5d24839e3"
    val NEW_USER_ACTIVITY: String = "b7c9dd44-0881-41ec-a759-7094ff22b2c8"
}

/*
 * Builds the display title of a notification message as styled text for a TextView.
 * MessageVO.getTitle takes the message's first edit, and MessageEditVO.getTitle dispatches on its
 * concrete type to a per-type builder that joins string resources with the author's bold name, a
 * group name and an inline page reference. Private helpers either append to a
 * SpannableStringBuilder (appendUser, appendPage, appendGroup) or return a standalone
 * SpannableString used as a format argument (getUser, getPage). The TextView is passed down only
 * for building page spans, and several builders ignore it.
 */
package com.next.space.cflow.message.ui.viewholder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.widget.TextView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.text.getStringFormatSpannedString
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.inlinePageSpanUnderline
import com.next.space.cflow.editor.ui.widget.spans.insertBlockSpan
import com.next.space.cflow.editor.utils.toPageSpan
import com.next.space.cflow.message.model.AddedToGroup
import com.next.space.cflow.message.model.ClipError
import com.next.space.cflow.message.model.ClipFailed
import com.next.space.cflow.message.model.FromCommit
import com.next.space.cflow.message.model.GiveSpaceCapacity
import com.next.space.cflow.message.model.GroupInvited
import com.next.space.cflow.message.model.LimitTimeActivity
import com.next.space.cflow.message.model.MessageEditVO
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.model.PageSubscribe
import com.next.space.cflow.message.model.Reminder
import com.next.space.cflow.message.model.SpacePlanExpiration
import com.next.space.cflow.message.model.Template
import com.next.space.cflow.message.model.Universal
import com.next.space.cflow.message.model.Unknown
import com.next.space.cflow.message.model.UserInvited
import com.next.space.cflow.message.model.UserMentioned
import com.next.space.cflow.message.provider.model.MessageType
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.displayName
import com.next.space.kmm.entity.displayName
import com.zenrorel.application.getApplicationContext

import java.util.regex.Pattern

/**
 * Only the first edit decides the title; a null or empty edits list yields an empty title.
 */
fun MessageVO.getTitle(textView: TextView): CharSequence {
    return edits?.firstOrNull()?.getTitle(this, textView) ?: ""
}

/**
 * Each branch relies on the smart cast so that this.getTitle resolves statically to the subtype's
 * own extension rather than back to this function; an edit type with no branch gets an empty
 * title.
 */
fun MessageEditVO.getTitle(model: MessageVO, textView: TextView): CharSequence {
    return when (this) {
        is UserMentioned -> this.getTitle(model, textView)
        is UserInvited -> this.getTitle(model, textView)
        is GroupInvited -> this.getTitle(model, textView)
        is AddedToGroup -> this.getTitle(model, textView)
        is Reminder -> this.getTitle(model, textView)
        is SpacePlanExpiration -> this.getTitle(model, textView)
        is ClipFailed -> this.getTitle(model, textView)
        is Unknown -> this.getTitle(model, textView)
        is LimitTimeActivity -> this.getTitle(model, textView)
        is GiveSpaceCapacity -> this.getTitle(model, textView)
        is ClipError -> this.getTitle(model, textView)
        is FromCommit -> this.getTitle(model, textView)
        is PageSubscribe -> this.getTitle(model, textView)
        is Template -> this.getTitle(model, textView)
        is Universal -> this.getTitle(model, textView)
        else -> ""
    }
}

/**
 * The server-supplied content is shown as-is, with no spans; null becomes an empty string.
 */
fun LimitTimeActivity.getTitle(model: MessageVO, textView: TextView): String {
    return content ?: ""
}

/**
 * Pieces are appended in this order: bold author, the mentioned text, the page reference, then the
 * trailing text. If the location or its block is null, the page piece is skipped and the two texts
 * join directly.
 */
fun UserMentioned.getTitle(model: MessageVO, textView: TextView): CharSequence {
    val str_mentioned = getApplicationContext().getString(R.string.messagetitles_kt_str_0)
    val str_in = getApplicationContext().getString(R.string.messagetitles_kt_str_1)
    return SpannableStringBuilder()
        .appendUser(model.author)
        .append(str_mentioned)
        .appendPage(model.location?.block, textView)
        .append(str_in)
}

fun UserInvited.getTitle(model: MessageVO, textView: TextView): CharSequence {
    val str_invited = getApplicationContext().getString(R.string.messagetitles_kt_str_2)
    val str_in_you = getApplicationContext().getString(R.string.messagetitles_kt_str_3)
    return SpannableStringBuilder()
        .appendUser(model.author)
        .append(str_invited)
        .appendPage(model.location?.block, textView)
        .append(str_in_you)
}


/**
 * Same shape as UserInvited with the group name inserted before the page, and it reuses the same
 * trailing resource (str_3).
 */
fun GroupInvited.getTitle(model: MessageVO, textView: TextView): CharSequence {
    val str_invited = getApplicationContext().getString(R.string.messagetitles_kt_str_4)
    val str_join = getApplicationContext().getString(R.string.messagetitles_kt_str_5)
    val str_in_you = getApplicationContext().getString(R.string.messagetitles_kt_str_3)
    return SpannableStringBuilder()
        .appendUser(model.author)
        .append(str_invited)
        .appendGroup(group)
        .append(str_join)
        .appendPage(model.location?.block, textView)
        .append(str_in_you)
}

/**
 * Unlike GroupInvited, no page reference is added, so the title holds only the author, the group
 * and the two texts.
 */
fun AddedToGroup.getTitle(model: MessageVO, textView: TextView): CharSequence {
    val str_invited = getApplicationContext().getString(R.string.messagetitles_kt_str_2)
    val str_group = getApplicationContext().getString(R.string.messagetitles_kt_str_6)
    return SpannableStringBuilder()
        .appendUser(model.author)
        .append(str_invited)
        .appendGroup(group)
        .append(str_group)

}

/**
 * There is no author segment, and the title starts straight with the str_0 text that UserMentioned
 * also uses, but it ends with a different resource.
 */
fun Reminder.getTitle(model: MessageVO, textView: TextView): CharSequence {
    val str_mentioned = getApplicationContext().getString(R.string.messagetitles_kt_str_0)
    val str_in = getApplicationContext().getString(R.string.messagetitles_kt_str_7)
    return SpannableStringBuilder()
        .append(str_mentioned)
        .appendPage(model.location?.block, textView)
        .append(str_in)
}

@SuppressLint("StringFormatInvalid")
fun SpacePlanExpiration.getTitle(model: MessageVO, textView: TextView): CharSequence {
    // Before-expiration types fill four format arguments: space title, current plan name, days
    // until expiry (0 when unknown) and the downgrade plan name. Every other type uses the
    // two-argument resource with only the space title and downgrade plan.
    return when (type) {
        MessageType.PERSONAL_EXPIRATION_BEFORE, MessageType.TEAM_EXPIRATION_BEFORE -> {
            getApplicationContext().getString(
                R.string.space_renewal_processing,
                model.space?.title ?: "",
                currentSpaceType?.planType?.displayName ?: "",//当前空间类型
                expireDays ?: 0,//多少天后过期
                downgradeSpaceType?.planType?.displayName ?: ""//多少天后降级的空间类型
            )
        }

        else -> {
            getApplicationContext().getString(
                R.string.space_renewal_processing2,
                model.space?.title ?: "",
                downgradeSpaceType?.planType?.displayName ?: ""//多少天后降级的空间类型
            )
        }
    }
}

@SuppressLint("StringFormatInvalid")
fun GiveSpaceCapacity.getTitle(model: MessageVO, textView: TextView): CharSequence {
    // Returns a plain String, so no spans are kept; the current plan's display name is wrapped in
    // brackets ahead of the fixed text and the resource text.
    return "[${currentSpaceType?.planType?.displayName ?: ""}] 空间存储容量权益收缩，为了不影响您的使用体验，${
        getApplicationContext().getString(
            R.string.messagetitles_kt_text_0
        )
    }"
}

@SuppressLint("StringFormatInvalid")
fun ClipError.getTitle(model: MessageVO, textView: TextView): CharSequence {
    // A free personal plan with the new-user task unfinished gets the short text. Every other case
    // states the plan name and the formatted maximum capacity, empty when maxCapacity is null.
    // Both branches end with the same link-styled text.
    return if (currentSpaceType?.planType == PlanType.FREE_PERSONAL && !newUserTaskCompleted) {
        SpannableStringBuilder(getApplicationContext().getString(R.string.messagetitles_kt_text_1))
            .append(
                getApplicationContext().getString(R.string.layout_block_over_limit_text_0),
                URLSpan(""), 0
            )
    } else {
        SpannableStringBuilder(
            getApplicationContext().getString(
                R.string.current_space_name_target,
                currentSpaceType?.planType?.displayName ?: ""
            )
        )
            .append(
                getApplicationContext().getString(
                    R.string.total_space_hint_and_help,
                    maxCapacity?.let { FileFormatUtils.formatCapacity(it, 1024) } ?: ""
                )
            )
            .append(
                getApplicationContext().getString(R.string.layout_block_over_limit_text_0),
                URLSpan(""), 0
            )
    }
}

/**
 * A fixed resource text, independent of the message contents.
 */
fun ClipFailed.getTitle(model: MessageVO, textView: TextView): CharSequence {
    return getApplicationContext().getString(R.string.messagetitles_kt_str_9)
}


fun Universal.getTitle(model: MessageVO, textView: TextView): CharSequence {

    return content ?: ""
}

/**
 * A fixed fallback text for edits of the Unknown type.
 */
fun Unknown.getTitle(model: MessageVO, textView: TextView): CharSequence {
    return getApplicationContext().getString(R.string.messagetitles_kt_str_10)
}

/**
 * Shared by every getPage call, so each page marker produced here is built with the same span
 * configuration.
 */
private val pageSpanConfig = LinkPageInlineSpan.Config(false, false, false, false)


fun FromCommit.getTitle(model: MessageVO, textView: TextView): CharSequence {
    // Only PUBLISH_PAGE selects the publish text; any other message type falls through to the
    // form-submission text. The bold author and the page marker are passed as format arguments.
    return when (model.type) {
        MessageType.PUBLISH_PAGE -> getApplicationContext().getStringFormatSpannedString(
            R.string.publish_the_page,
            author.getUser(),
            sharingBlock.getPage(textView)
        )

        else -> getApplicationContext().getStringFormatSpannedString(
            R.string.submitted_the_form,
            author.getUser(),
            sharingBlock.getPage(textView)
        )
    }
}

/**
 * Like FromCommit, but with a single resource, and the page marker comes from the subscribed
 * block.
 */
fun PageSubscribe.getTitle(model: MessageVO, textView: TextView): CharSequence {
    return getApplicationContext().getStringFormatSpannedString(
        R.string.user_subscription_notify,
        author.getUser(),
        subscriptionBlock.getPage(textView)
    )
}


fun Template.getTitle(model: MessageVO, textView: TextView): CharSequence {
    val str = template ?: ""
    // Matches placeholders of ASCII letters in double braces; for example "{{authorId}} shared"
    // matches at 0..12 with group 1 "authorId".
    val pattern = Pattern.compile("\\{\\{([a-zA-Z]+)\\}\\}")
    val matcher = pattern.matcher(str)
    val spannedString = SpannableStringBuilder(str)
    while (matcher.find()) {
        try {
            val start = matcher.start()
            val end = matcher.end()
            val key = matcher.group(1)
            // Only the authorId key is replaced, by the bold author name from getUser;
            // placeholders with any other key stay in the text unchanged.
            when (key) {
                "authorId" -> {
                    spannedString.replace(start, end, author.getUser())
                }
            }
        } catch (exception: Exception) {
        }
    }
    return spannedString
}


/**
 * A missing user or display name falls back to the anonymous-user resource, so the result is never
 * empty, unlike appendUser.
 */
private fun UserDTO?.getUser(): SpannableString {
    val str = this?.displayName?.name ?: getApplicationContext().getString(R.string.anonymous_user)
    val userName = SpannableString(str)
    userName.setSpan(BoldSpan(), 0, userName.length, 0)
    return userName
}

/**
 * A null user appends an empty string, so the bold span covers zero characters and the title
 * starts directly with the following text.
 */
private fun SpannableStringBuilder.appendUser(userDTO: UserDTO?): SpannableStringBuilder {
    val user = userDTO?.displayName?.name ?: ""
    append(user, StyleSpan(Typeface.BOLD), 0)
    return this
}

/**
 * A null block yields an empty string, so the format slot is left blank. Otherwise the
 * one-character marker gets the page span over 0..1 and a bold span over the same range.
 */
private fun BlockDTO?.getPage(textView: TextView): SpannableString {
    if (this == null) return SpannableString("")
    val str = "‣"
    val spanned = SpannableString(str)
    spanned.setSpan(
        this.toPageSpan(textView, pageSpanConfig),
        spanned.length - 1,
        spanned.length,
        0
    )
    spanned.setSpan(BoldSpan(), 0, spanned.length, 0)
    return spanned
}

private fun SpannableStringBuilder.appendPage(
    pageBlock: BlockDTO?,
    textView: TextView
): SpannableStringBuilder {
    // A null block leaves the builder unchanged. Passing the current length as both start and end
    // places the page reference at the end of the text built so far.
    val pageEntity = pageBlock ?: return this
    val strLen = length
    insertBlockSpan(
        textView,
        pageEntity.toInlineRefPageSegment(),
        strLen,
        strLen,
        inlinePageSpanUnderline,
        true,
        pageEntity.parentId,
        true
    )
    return this
}

/**
 * The name is always wrapped in corner brackets; a null group or name gives an empty pair of
 * brackets.
 */
private fun SpannableStringBuilder.appendGroup(group: PermissionGroupDTO?): SpannableStringBuilder {
    val strGroup = "「${group?.name ?: ""}」"
    append(strGroup)
    return this
}

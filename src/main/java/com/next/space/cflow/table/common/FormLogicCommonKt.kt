/*
 * Checks form logic rules against a new set of visible properties and can prune the rules that
 * would stop being valid. A rule is valid when every property it references is in the list and its
 * condition property comes before its jump target. The check compares how many rules are valid for
 * the view's current properties with how many are valid for the proposed ones. When that number
 * drops, it either writes the reduced rule list at once or asks the user first, emitting true to
 * proceed and false to stop.
 */
package com.next.space.cflow.table.common

import com.next.space.block.model.table.FormLogicRule
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.core.Observable

fun isValidRuleFor(propertyIds: List<String>): (FormLogicRule) -> Boolean {
    // Maps each id to its position so a rule's order check is a lookup. For example, ids [a, b, c]
    // give a=0, b=1, c=2.
    val idIndexMap = propertyIds.withIndex().associate { (i, id) -> id to i }

    return { rule ->
        val condPropIndex = rule.condition?.property?.let(idIndexMap::get)
        val gotoPropIndex = rule.gotoProperty?.let(idIndexMap::get)

        when {
            rule.condition?.property != null && condPropIndex == null -> false
            rule.gotoProperty != null && gotoPropIndex == null -> false
            // With the ids above, a rule whose condition is on b and that jumps to a gives 1 < 0,
            // so the rule is invalid.
            condPropIndex != null && gotoPropIndex != null -> condPropIndex < gotoPropIndex
            else -> true
        }
    }
}

fun checkFormLogics(
    tableVO: TableVO,
    properties: List<TablePropertyDTO>,
    title: String? = null,
    content: String? = null,
    show: Boolean = true,
    update: Boolean = true,
): Observable<Boolean> {
    val formLogic = tableVO.collectionView.format?.formLogic
    val rawValidSize = formLogic?.filter(
        isValidRuleFor(tableVO.collectionView.getCurrentPropertyList().mapNotNull { it.property })
    ).orEmpty().size
    val currentValidSize = formLogic?.filter(
        isValidRuleFor(properties.filter { it.visible == true }.mapNotNull { it.property })
    ).orEmpty()

    // Only the counts are compared. If the proposed list keeps as many valid rules, it emits true
    // and writes nothing.
    return if (rawValidSize > currentValidSize.size) {
        // Without a dialog, the pruned rules are written regardless of the update flag.
        if (!show) TableRepository.updateTableViewFormat(tableVO.collectionView.uuid!!, "formLogic", currentValidSize).map { true }
        else showDialog(getTopFragmentActivity()!!.supportFragmentManager, TopButtonStyle.DELETE_2) {
            this.title = title ?: ""
            this.content = content ?: ""
            leftButtonText = getApplicationContext().getString(R.string.formlogiccommon_kt_str_0)
            leftButtonListener = { componentResult = true; dismiss() }
            rightButtonText = getApplicationContext().getString(R.string.cancel)
            rightButtonListener = { componentResult = false; dismiss() }
        }.componentObservable.flatMap {
            // Any result other than an explicit true, such as the cancel button, emits false and
            // writes nothing.
            if (it.second != true) Observable.just(false)
            else if (update) TableRepository.updateTableViewFormat(tableVO.collectionView.uuid!!, "formLogic", currentValidSize).map { true }
            else Observable.just(true)
        }
    } else Observable.just(true)
}

/**
 * The form dialogs' form of the check: [invisibleMessageContent] is the confirmation text shown
 * when hiding properties breaks some rules, and [showInvisibleTip] false drops the invalid rules
 * without asking. With [checkVisibleEmpty], a list that leaves no visible property is refused
 * (emits false), since a form needs at least one question.
 */
@JvmName("checkFormLogicsOf")
fun TableVO.checkFormLogics(
    properties: List<TablePropertyDTO>,
    title: String? = null,
    invisibleMessageContent: String? = null,
    checkVisibleEmpty: Boolean = false,
    showInvisibleTip: Boolean = true,
): Observable<Boolean> {
    if (checkVisibleEmpty && properties.none { it.visible == true }) {
        return Observable.just(false)
    }
    return checkFormLogics(this, properties, title, invisibleMessageContent, show = showInvisibleTip)
}

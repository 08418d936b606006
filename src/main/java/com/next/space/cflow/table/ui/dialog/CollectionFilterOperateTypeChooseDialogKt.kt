/*
 * Maps a column type to the filter operators it offers and to the label shown for each one; the
 * operator-choice sheet uses both. getSupportOperateTypes decides which operators appear and in
 * what order. getDisplayName turns each operator into a localized string through the application
 * context, choosing a wording table by column type first and by operator second. Number and date
 * columns choose labels by the operator's ordinal rather than its constant, so their text depends
 * on the declaration order of FieldOperator. A pair with no label falls back to the generic empty
 * or not-empty wording, or stays blank.
 */
@file:JvmName("CollectionFilterOperateTypeChooseDialogKt")

package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionFilterDTO.FieldOperator
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

/**
 * Builds a new list on each call, and its order is the order of the rows in the sheet. Every
 * branch includes IS_EMPTY and IS_NOT_EMPTY, so any column type offers at least those two,
 * including types not named here.
 */
fun CollectionSchemaType.getSupportOperateTypes(): List<FieldOperator> {
    when (this) {
        // Five text-like types share one list, and getDisplayName has a text-branch label for all
        // eight of its operators, so none of these rows reaches the fallback.
        CollectionSchemaType.URL,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.PHONE,
        CollectionSchemaType.TITLE,
        CollectionSchemaType.TEXT -> {
            return listOf(
                FieldOperator.IN,
                FieldOperator.NIN,

                FieldOperator.EQ,
                FieldOperator.NEQ,

                FieldOperator.STARTS_WITH,
                FieldOperator.ENDS_WITH,

                FieldOperator.IS_EMPTY,
                FieldOperator.IS_NOT_EMPTY
            )
        }

        // Numbers add the four comparison operators; getDisplayName labels this type in its
        // ordinal-keyed branch.
        CollectionSchemaType.NUMBER -> {
            return listOf(
                FieldOperator.EQ,
                FieldOperator.NEQ,
                FieldOperator.GT,
                FieldOperator.LT,
                FieldOperator.GTE,
                FieldOperator.LTE,

                FieldOperator.IS_EMPTY,
                FieldOperator.IS_NOT_EMPTY
            )
        }

        // SELECT offers EQ/NEQ rather than the IN/NIN pair given to MULTI_SELECT.
        CollectionSchemaType.SELECT -> {
            return listOf(
                FieldOperator.EQ,
                FieldOperator.NEQ,

                FieldOperator.IS_EMPTY,
                FieldOperator.IS_NOT_EMPTY
            )
        }

        // MULTI_SELECT gets IN/NIN instead of EQ/NEQ; getDisplayName reuses the text branch's
        // strings for all four.
        CollectionSchemaType.MULTI_SELECT -> {
            return listOf(
                FieldOperator.IN,
                FieldOperator.NIN,

                FieldOperator.IS_EMPTY,
                FieldOperator.IS_NOT_EMPTY
            )
        }

        // The four date-like types share one list; IN appears here without NIN, and the emptiness
        // pair is listed not-empty first.
        CollectionSchemaType.DATETIME,
        CollectionSchemaType.DATE,
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT -> {
            return listOf(
                FieldOperator.EQ,
                FieldOperator.NEQ,

                FieldOperator.IN,

                FieldOperator.LT,
                FieldOperator.GT,
                FieldOperator.GTE,
                FieldOperator.LTE,

                FieldOperator.IS_NOT_EMPTY,
                FieldOperator.IS_EMPTY
            )
        }

        // Checkboxes offer only the emptiness pair, but getDisplayName gives them their own two
        // strings rather than the generic ones.
        CollectionSchemaType.CHECKBOX -> {
            return listOf(
                FieldOperator.IS_NOT_EMPTY,
                FieldOperator.IS_EMPTY
            )
        }

        // These four types offer the same operators as MULTI_SELECT and get the same strings in
        // getDisplayName.
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.PERSON,
        CollectionSchemaType.RELATION -> {
            return listOf(
                FieldOperator.IN,
                FieldOperator.NIN,

                FieldOperator.IS_EMPTY,
                FieldOperator.IS_NOT_EMPTY
            )
        }

        else -> {
            // Every other type, including the EMPTY type used by the sheet's no-argument
            // constructor, gets only the emptiness pair.
            return listOf(
                FieldOperator.IS_EMPTY,
                FieldOperator.IS_NOT_EMPTY
            )
        }
    }
}

/**
 * Returns the label for this operator under the given column type. The outer when chooses a
 * wording table by column type, and the inner one chooses the string. A pair with no entry keeps
 * the initial blank value, and the fallback at the end fills in only the two emptiness operators.
 * Example: NEQ on a CHECKBOX column matches no inner arm and the fallback skips it, so it returns
 * blank. IS_EMPTY on a type the outer when does not list gets the generic empty label.
 */
fun FieldOperator.getDisplayName(type: CollectionSchemaType): String {
    // A blank value means no label has been found yet; the check near the end relies on that.
    var str = ""
    when (type) {
        CollectionSchemaType.URL,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.PHONE,
        CollectionSchemaType.TITLE,
        CollectionSchemaType.TEXT -> {
            when (this) {
                FieldOperator.IN -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_0)
                }

                FieldOperator.NIN -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_1)
                }

                FieldOperator.EQ -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_2)
                }

                FieldOperator.NEQ -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_3)
                }

                FieldOperator.STARTS_WITH -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_4)
                }

                FieldOperator.ENDS_WITH -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_5)
                }

                FieldOperator.IS_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
                }

                FieldOperator.IS_NOT_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
                }

                else -> {}
            }
        }

        // Because this keys on ordinal, adding, removing or reordering FieldOperator constants
        // changes which string each number operator gets, and nothing flags it.
        CollectionSchemaType.NUMBER -> {
            // matched by the declaration position of the operator
            when (ordinal) {
                0 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_8)
                }

                1 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_9)
                }

                // The arms are not in numeric order, which changes nothing because each arm
                // matches one constant; 10 and 11 reuse the text branch's emptiness strings.
                10 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
                }

                11 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
                }

                // Ordinals 2 to 5 use strings that only numbers use, with 4 listed before 3; as
                // above, arm order has no effect.
                2 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_text_2)
                }

                4 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_text_3)
                }

                3 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_text_4)
                }

                5 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_text_5)
                }

                else -> {}
            }
        }

        // SELECT reuses the text branch's equality and emptiness strings.
        CollectionSchemaType.SELECT -> {
            when (this) {
                FieldOperator.EQ -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_2)
                }

                FieldOperator.NEQ -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_3)
                }

                FieldOperator.IS_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
                }

                FieldOperator.IS_NOT_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
                }

                else -> {}
            }
        }

        CollectionSchemaType.MULTI_SELECT -> {
            when (this) {
                FieldOperator.IN -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_0)
                }

                FieldOperator.NIN -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_1)
                }

                FieldOperator.IS_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
                }

                FieldOperator.IS_NOT_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
                }

                else -> {}
            }
        }

        // Date types also key on ordinal; only this branch has an arm for ordinal 6.
        CollectionSchemaType.DATETIME,
        CollectionSchemaType.DATE,
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT -> {
            // matched by the declaration position of the operator
            when (ordinal) {
                6 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_14)
                }

                // Ordinals 0, 1, 10 and 11 reuse the text branch's strings, while 2 to 5 map to
                // strings that appear only in this branch.
                0 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_2)
                }

                1 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_3)
                }

                10 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
                }

                11 -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
                }

                2 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_16)
                }

                4 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_15)
                }

                3 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_18)
                }

                5 -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_17)
                }

                else -> {}
            }
        }

        // The checkbox strings make str non-blank, so the generic fallback below never overrides
        // them.
        CollectionSchemaType.CHECKBOX -> {
            when (this) {
                FieldOperator.IS_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_20)
                }

                FieldOperator.IS_NOT_EMPTY -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_19)
                }

                else -> {}
            }
        }

        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.PERSON,
        CollectionSchemaType.RELATION -> {
            when (this) {
                FieldOperator.IN -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_0)
                }

                FieldOperator.NIN -> {
                    str =
                        applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_1)
                }

                FieldOperator.IS_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
                }

                FieldOperator.IS_NOT_EMPTY -> {
                    str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
                }

                else -> {}
            }
        }

        else -> {}
    }

    // Runs for any pair left blank above, including every type that falls to the outer else; only
    // the two emptiness operators get a label here, and every other operator stays blank.
    if (str.isEmpty()) {
        when (this) {
            FieldOperator.IS_EMPTY -> {
                str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_6)
            }

            FieldOperator.IS_NOT_EMPTY -> {
                str = applicationContext.getString(R.string.collectionfilteroperatetypechoosedialog_kt_str_7)
            }

            else -> {}
        }
    }

    // Never null, but blank when no branch and no fallback matched; the sheet then shows that row
    // with no text.
    return str
}

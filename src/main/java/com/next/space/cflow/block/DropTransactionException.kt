/*
 * Wraps the cause of a dropped sync-table transaction, with the row's toString in the message.
 */
package com.next.space.cflow.block

import com.next.space.block.model.SyncTablePO

class DropTransactionException(transaction: SyncTablePO, cause: Throwable) : RuntimeException("Drop Transaction: $transaction", cause)

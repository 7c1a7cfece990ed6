package event

/** Gold coins granted to the user; the start adds amount to sp_gold_coin. */
data class MoneyEvent(val amount: Int)

/** Asks the start to reload the video feed. */
data class RefreshEvent(val type: Int)

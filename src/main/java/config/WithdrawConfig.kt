package config

/** Withdrawal settings. */
object WithdrawConfig {
    /** The fewest gold coins a withdrawal may be asked for (30.00元 at 1000 coins a yuan). */
    fun minGoldCoin() = 30000
}

package viper.jobs.economy;

/** The kind of money transaction sent to an economy provider. */
public enum TransactionType {
  DEPOSIT,
  WITHDRAWAL,
  SET_BALANCE,
  GET_BALANCE
}

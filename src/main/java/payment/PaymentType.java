package payment;

/** The kind of payment a CardRequest stands for. */
public enum PaymentType {
}

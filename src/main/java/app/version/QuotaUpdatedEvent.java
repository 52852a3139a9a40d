package app.version;

/**
 * EventBus event: the account's quota was reset and should be read again.
 */
public class QuotaUpdatedEvent {
}

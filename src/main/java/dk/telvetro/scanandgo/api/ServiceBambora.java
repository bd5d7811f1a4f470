package dk.telvetro.scanandgo.api;

/** The checkout client; no call of it is used. */
public interface ServiceBambora {
}

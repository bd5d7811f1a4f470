package sdk

/** Posted on EventBus when the scan-and-pay library is left; the host's library screens close. */
class QuitCPSAGEvent(val loginHintOnly: Boolean)

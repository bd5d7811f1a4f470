// Stand-in for Zendesk core (com.zendesk:core), not served: the singleton that holds the user identity.
package zendesk.core

interface Identity

enum class Zendesk {
    INSTANCE;

    @Volatile
    private var identity: Identity? = null

    fun setIdentity(identity: Identity) {
        this.identity = identity
    }
}

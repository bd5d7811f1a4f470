// Stand-in for Zendesk core's AnonymousIdentity (com.zendesk:core), not served: a name and email identity built by its Builder.
package zendesk.core

class AnonymousIdentity private constructor(val name: String?, val email: String?) : Identity {

    class Builder {
        private var name: String? = null
        private var email: String? = null

        fun withNameIdentifier(name: String?) = apply { this.name = name }

        fun withEmailIdentifier(email: String?) = apply { this.email = email }

        fun build(): Identity = AnonymousIdentity(name, email)
    }
}

package dk.sg.cp.api.idp

/**
 * The IdP's user preferences; the app reads none of its fields yet.
 */
class Preferences

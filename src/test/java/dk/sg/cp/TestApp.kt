package dk.sg.cp

/**
 * The tests' application: App without its start-up, which needs ObjectBox's native library (x86_64
 * only) and the backend; a test of the started program calls App.self.start() itself.
 */
class TestApp : App() {
    override fun onCreate() {
        self = this
    }
}

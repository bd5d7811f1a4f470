package dk.sg.cp.features.coupons.model

/**
 * Where a row's data is: not asked for, loading, or loaded.
 */
enum class LoadingStatus {
    NOTHING, LOADING, LOADED
}

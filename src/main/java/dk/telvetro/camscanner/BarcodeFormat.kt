/*
 * The barcode kinds the scanner can be limited to, each wrapping the matching ZXing format.
 */
package dk.telvetro.camscanner

enum class BarcodeFormat(internal val zxing: com.google.zxing.BarcodeFormat) {
    EAN_8(com.google.zxing.BarcodeFormat.EAN_8),
    EAN_13(com.google.zxing.BarcodeFormat.EAN_13),
    ITF(com.google.zxing.BarcodeFormat.ITF),
    CODE_128(com.google.zxing.BarcodeFormat.CODE_128)
}

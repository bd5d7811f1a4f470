package dk.telvetro.scanandgo.sdk

class SAGMockGpsData(val title: String, val lat: Float, val lon: Float)

/** [blePacket] is a check-in advertisement in Base64. */
class SAGMockBleData(val title: String, val blePacket: String)

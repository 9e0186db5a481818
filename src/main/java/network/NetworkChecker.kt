package network
object NetworkChecker { fun isNetworkAvailable(netType: String) = netType == "wifi" || netType == "mobile" }

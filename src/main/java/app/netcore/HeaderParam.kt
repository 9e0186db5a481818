package app.netcore
data class HeaderParam(val name: String?, val value: String?, val isHeader: Boolean = false)

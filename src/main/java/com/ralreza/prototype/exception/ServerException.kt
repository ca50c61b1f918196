package com.ralreza.prototype.exception

// A reply whose code the caller takes as failure.
class ServerException(val code: Int, msg: String?) : Exception(msg)

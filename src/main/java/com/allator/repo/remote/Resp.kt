package com.allator.repo.remote

/**
 * A server reply: the body on a 2xx answer, otherwise the HTTP code (0 when no answer came, -1 when
 * the body could not be read) with the server's message.
 */
sealed class Resp<out T> {
    data class Success<out T>(val data: T) : Resp<T>()
    data class Error(val code: Int, val message: String?) : Resp<Nothing>()
}

package com.allator.repo

import com.allator.data.Mall
import com.allator.repo.remote.Resp
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

/**
 * Base of the repositories that talk to the mall's backend through Api. performCall never throws:
 * no answer gives Error(0), an unreadable body Error(-1), a non-2xx answer Error(its code) with the
 * error body's text (or the HTTP reason) as the message.
 */
open class RemoteRepo(val mall: Mall) {

    suspend fun <T> performCall(call: Call<T>): Resp<T> = withContext(Dispatchers.IO) {
        try {
            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body != null) Resp.Success(body)
            else Resp.Error(response.code(), response.errorBody()?.string()?.ifBlank { null } ?: response.message())
        } catch (e: IOException) {
            Resp.Error(0, e.message)
        } catch (e: RuntimeException) {
            Resp.Error(-1, e.message)
        }
    }

    fun create(type: MediaType, s: InputStream): RequestBody = s.readBytes().toRequestBody(type)
}

package com.allator.logic

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData for one-off events. A value reaches every observer attached when it is set (or, when
 * none takes it then, the first ones to attach), but never an observer attached after it was
 * delivered, so a re-created view does not act on an old event again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private var version = 0
    private var delivered = true

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        var seen = if (delivered) version else version - 1
        super.observe(owner) { value ->
            if (seen < version) {
                seen = version
                delivered = true
                observer.onChanged(value)
            }
        }
    }

    override fun setValue(value: T?) {
        version++
        delivered = false
        super.setValue(value)
    }
}

package com.example.libcut.utils

import io.reactivex.disposables.CompositeDisposable

class BaseRx {
    val composite = CompositeDisposable()
}

@file:JvmName("QTryKt")

package com.elnezo.cuebiqsdk.kotlinfeat

import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple3

/**
 * Outcome of a step: a value of type S, or an error of type F. Steps are chained with map and
 * flatMap, which stop at the first error and carry it on unchanged.
 */
sealed class QTry<S, F> {

    data class Success<S, F>(val value: S) : QTry<S, F>()

    data class Failure<S, F>(val error: F) : QTry<S, F>()

    fun <T> map(transform: (S) -> T): QTry<T, F> = when (this) {
        is Success -> Success(transform(value))
        is Failure -> Failure(error)
    }

    fun <T> flatMap(transform: (S) -> QTry<T, F>): QTry<T, F> = when (this) {
        is Success -> transform(value)
        is Failure -> Failure(error)
    }

    /**
     * Keeps a value that passes predicate; a value that fails it becomes the error built from it.
     */
    fun filterOr(error: (S) -> F, predicate: (S) -> Boolean): QTry<S, F> = when (this) {
        is Success -> if (predicate(value)) this else Failure(error(value))
        is Failure -> this
    }

    /**
     * Runs action on the value, if any, and returns this result unchanged.
     */
    fun onSuccess(action: (S) -> Unit): QTry<S, F> {
        if (this is Success) action(value)
        return this
    }

    /**
     * Runs action on the error, if any, and returns this result unchanged.
     */
    fun onFailure(action: (F) -> Unit): QTry<S, F> {
        if (this is Failure) action(error)
        return this
    }

    /**
     * The value, or null for an error.
     */
    fun success(): S? = (this as? Success)?.value

    fun getOr(fallback: (F) -> S): S = when (this) {
        is Success -> value
        is Failure -> fallback(error)
    }

    /**
     * This result when it is a value; otherwise the result of alternative, which runs only then.
     */
    fun or(alternative: () -> QTry<S, F>): QTry<S, F> = when (this) {
        is Success -> this
        is Failure -> alternative()
    }

    companion object {

        fun <S, F> success(value: S): QTry<S, F> = Success(value)

        fun <S, F> failure(error: F): QTry<S, F> = Failure(error)

        /**
         * Runs block; an exception it throws becomes a generic error.
         */
        fun <S> catching(block: () -> S): QTry<S, ElnezoError> =
            catching({ ElnezoError.generic(it) }, block)

        /**
         * Runs block; an exception it throws, checked ones included, becomes the error that
         * toError builds from it.
         */
        fun <S, F> catching(toError: (Exception) -> F, block: () -> S): QTry<S, F> =
            try {
                Success(block())
            } catch (e: Exception) {
                Failure(toError(e))
            }

        /**
         * Pairs two values. When both are errors, merge joins them into one, so no error is lost.
         */
        fun <A, B, F> zipMerge(first: QTry<A, F>, second: QTry<B, F>, merge: (F, F) -> F): QTry<Tuple2<A, B>, F> =
            when (first) {
                is Success -> second.map { Tuple2(first.value, it) }
                is Failure -> when (second) {
                    is Success -> Failure(first.error)
                    is Failure -> Failure(merge(first.error, second.error))
                }
            }

        fun <A, B, C, F> zipMerge(
            first: QTry<A, F>,
            second: QTry<B, F>,
            third: QTry<C, F>,
            merge: (F, F) -> F
        ): QTry<Tuple3<A, B, C>, F> =
            zipMerge(zipMerge(first, second, merge), third, merge)
                .map { Tuple3(it.value1.value1, it.value1.value2, it.value2) }
    }
}

/**
 * A null value becomes error.
 */
fun <S, F> QTry<S?, F>.filterNotNull(error: F): QTry<S, F> =
    flatMap { if (it != null) QTry.success(it) else QTry.failure(error) }

/**
 * Success whatever the outcome: the step that follows runs even after an error.
 */
fun <S, F> QTry<S, F>.discardError(): QTry<Unit, F> = QTry.success(Unit)

/**
 * Turns the errors that predicate accepts into success; other errors stay.
 */
fun <F> QTry<Unit, F>.discardErrorIf(predicate: (F) -> Boolean): QTry<Unit, F> = when (this) {
    is QTry.Success -> this
    is QTry.Failure -> if (predicate(error)) QTry.success(Unit) else this
}

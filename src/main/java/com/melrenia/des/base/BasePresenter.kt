/*
 * A base presenter that holds its view and runs RxJava requests through
 * PresenterUtils.executeUtil. The execute extension is the main path: it passes its flags,
 * callbacks and the current view to executeUtil. When isDisposable is set, it hands the returned
 * Disposable to addSubscription. There, the Disposable is stored on the view only if the view is a
 * LoadingView. The nested adapter classes wrap Kotlin lambdas as RxJava Consumer and Function
 * objects.
 */
package com.melrenia.des.base

import com.melrenia.des.utils.PresenterUtils
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.disposables.Disposable
import mvp.LoadingView
import io.reactivex.Observable
import mvp.BaseView

open class BasePresenter<V : BaseView>(mvpView: V?) : mvp.BasePresenter() {

    /**
     * Mutable, and execute reads it at call time, so reassigning it affects only later requests.
     */
    var view: V? = mvpView

    /**
     * If the view is not a LoadingView, nothing keeps the subscription here, and only the
     * Disposable returned by execute can end it.
     */
    fun addSubscription(subscription: Disposable) {
        // BasePresenter里如果有订阅添加到LoadingView里面
        if (this.view is LoadingView) {
            (this.view as LoadingView).addDisposable(subscription)
        }
    }

    /**
     * Extension on Observable declared inside the presenter, so it can only be called within a presenter
     * subclass, where the current view is passed along.
     */
    fun <T> Observable<out BaseResult<T>>.execute(
        isShowState: Boolean = false,
        isDisposable: Boolean = true,
        isOnlyLoading: Boolean = false,
        isHasNet: Boolean = false,
        isToast: Boolean = true,
        actionString: ((String, BaseResult<T>) -> Unit)? = null,
        errorAction: ((BaseResult<*>) -> Unit)? = null,
        action: ((T) -> Unit)? = null
    ): Disposable {
        // The receiver Observable is the source. The view is read now, so a null view reaches
        // executeUtil as null.
        val subscription = PresenterUtils.executeUtil(
            this,
            isShowState,
            isDisposable,
            isOnlyLoading,
            isHasNet,
            isToast,
            view,
            actionString,
            errorAction,
            action
        )

        // With isDisposable false, the subscription is not registered with the view, and the
        // caller owns its lifetime.
        if (isDisposable) {
            addSubscription(subscription) // 将订阅添加到合适的订阅管理器中
        }

        // Returned in both cases, so a caller can dispose the request early.
        return subscription // 返回订阅对象
    }

    /**
     * Adapts a Kotlin lambda to the Consumer interface. The numbered Consumer and Function adapters
     * below are identical and forward each value unchanged.
     */
    class ConsumerAdapter1(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            // Any exception thrown by the lambda propagates out of accept to the RxJava operator
            // that called it.
            function.invoke(t)
        }
    }

    /**
     * Adapts a Kotlin lambda to Function; whatever the lambda returns, including null, is passed
     * through as the mapped value.
     */
    class FunctionAdapter1(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            // RxJava 2 rejects null emissions, so when this adapter backs map, a null result makes
            // the stream fail with a NullPointerException.
            return function.invoke(t)
        }
    }

    class ConsumerAdapter2(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter2(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter3(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter3(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter4(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter4(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter5(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter5(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter6(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter6(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter7(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter7(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter8(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter8(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter9(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter9(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

    class ConsumerAdapter10(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
        override fun accept(t: Any?) {
            function.invoke(t)
        }
    }

    class FunctionAdapter10(private val function: Function1<Any?, Any?>) :
        Function<Any?, Any?> {
        override fun apply(t: Any?): Any? {
            return function.invoke(t)
        }
    }

}

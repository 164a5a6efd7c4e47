/*
 * Runs the model's register, bind and getBind requests on the IO scheduler and delivers their
 * results to a UserListener on the Android main thread. Every subscription's Disposable goes into
 * one CompositeDisposable, which onDestroy disposes to cancel pending requests. A successful
 * response goes to the success callback, and one that reports failure goes to the failure callback
 * with its code and msg. An ErrorResponse error passes its own code and message, and any other
 * error is reported as code 500 with the throwable's message. register and getBind report through
 * the login callbacks, while bind uses the bind callbacks.
 */
package com.velberia.android.marvelous.presenter;

import com.velberia.android.marvelous.entity.BindResponse;
import com.velberia.android.marvelous.entity.MarvelousUserData;
import com.velberia.android.marvelous.manager.UserListener;
import com.velberia.android.marvelous.model.MarvelousModel;
import com.velberia.android.marvelous.network.base.ErrorResponse;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserPresenter {
    /**
     * May be null, and every callback checks it first, so a null listener silently drops results.
     */
    private UserListener userListener;

    private MarvelousModel model;

    private CompositeDisposable compositeDisposable;

    public UserPresenter(UserListener listener) {
        this.userListener = listener;

        // Building the model also builds the Retrofit client, so DataManager's service URL must be
        // set before a presenter is created.
        model = new MarvelousModel();

        compositeDisposable = new CompositeDisposable();
    }

    public void register() {
        // The request runs on an IO thread so the main thread is never blocked, and observeOn lets
        // listener callbacks touch UI safely.
        model.register().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MarvelousUserData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy() can cancel requests still in flight. Once the
                        // composite is disposed, RxJava disposes any later additions at once, so
                        // calls made after that never deliver a result.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(MarvelousUserData response) {
                        if (userListener != null) {
                            // A response that parsed but reports failure is sent to onLoginFailed
                            // with the server's own code and msg.
                            if (response.isSuccess()) {
                                userListener.onLoginSuccess(response);
                            } else {
                                userListener.onLoginFailed(response.code, response.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (userListener != null) {
                            // An ErrorResponse carries its own code and message, and both are
                            // forwarded unchanged.
                            if (e instanceof ErrorResponse) {
                                ErrorResponse errorResponse = (ErrorResponse) e;
                                userListener.onLoginFailed(errorResponse.code, errorResponse.message);
                            } else {
                                // Any other throwable, such as a timeout or connection failure,
                                // gets the fixed code 500, and its message may be null.
                                userListener.onLoginFailed(500, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as register, but results go to onBindSuccess or onBindFailed.
     */
    public void bind(String marvelousAccessToken, String marvelousIdToken, String nonce) {
        model.bind(marvelousAccessToken, marvelousIdToken, nonce).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BindResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(BindResponse response) {
                        if (userListener != null) {
                            if (response.isSuccess()) {
                                userListener.onBindSuccess(response);
                            } else {
                                userListener.onBindFailed(response.code, response.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (userListener != null) {
                            if (e instanceof ErrorResponse) {
                                ErrorResponse errorResponse = (ErrorResponse) e;
                                userListener.onBindFailed(errorResponse.code, errorResponse.message);
                            } else {
                                userListener.onBindFailed(500, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Like register, this yields user data, so it reports through onLoginSuccess and
     * onLoginFailed, and the listener cannot tell which of the two calls produced a result.
     */
    public void getBind(String marvelousAccessToken, String marvelousIdToken, String nonce) {
        model.getBind(marvelousAccessToken, marvelousIdToken, nonce).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MarvelousUserData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(MarvelousUserData response) {
                        if (userListener != null) {
                            if (response.isSuccess()) {
                                userListener.onLoginSuccess(response);
                            } else {
                                userListener.onLoginFailed(response.code, response.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (userListener != null) {
                            if (e instanceof ErrorResponse) {
                                ErrorResponse errorResponse = (ErrorResponse) e;
                                userListener.onLoginFailed(errorResponse.code, errorResponse.message);
                            } else {
                                userListener.onLoginFailed(500, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Call this when the owner goes away, because disposing cancels in-flight requests so no
     * callback reaches the listener afterwards.
     */
    public void onDestroy() {
        if (compositeDisposable != null) compositeDisposable.dispose();
    }
}

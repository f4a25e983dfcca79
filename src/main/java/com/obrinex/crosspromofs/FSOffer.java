/*
 * Represents a full-screen cross-promotion offer whose content is an HTML file. The constructor
 * reads the offer's "html" parameter into htmlFilePath and raises any parsing failure at once.
 * loadResource then resolves that path to a local file name, reusing a stored file or downloading
 * it through loadFileResource. After a load succeeds, htmlFilePath holds the local name instead of
 * the remote path.
 */
package com.obrinex.crosspromofs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obrinex.crosspromofs.base.AdEntity;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.ResourceLoader;
import com.obrinex.sadmanager.utils.ResourceManager;
import com.obrinex.utils.Logger;
import com.ssd.rest.HttpRequester;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("CheckResult")
public class FSOffer extends AdEntity {
    
    private final String className = FSOffer.class.getSimpleName();
    
    private static final transient String TAG = "eco-cpv-entity-offer";
    
    /**
     * Holds the remote relative path from the "html" parameter until a load succeeds, then the
     * local file name.
     */
    private String htmlFilePath;
    
    private String orientation;

    
    protected FSOffer(JSONObject jsonOffer, String orientation) {
        super(jsonOffer);
        this.orientation = orientation;

        // html() records a failure in exception instead of throwing, so the check below sees only
        // errors set before html() returns.
        html();

        if(this.exception != null) {
            CPFSManager.throwEcoError(this.exception);
        }
    }

    
    private void html() {
        // Any error while reading the parameter becomes a ParsingException naming "html". A
        // missing key leaves the stream empty and yields a ParsingException without a cause.
        this.getParams()
                .filter(params -> params.containsKey("html"))
                .map(params -> (String) params.get("html"))
                .map(html -> {
                    this.htmlFilePath = html;
                    return html;
                })
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("html", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("html", className)))
                .subscribe(html -> Logger.v(TAG, String.format("html: %s", html)), e -> this.exception = (EcoException) e);
    }    
    
    
    public String getHtmlFilePath() {
        return htmlFilePath;
    }

    public String getOrientation() {
        return orientation;
    }

    
    @Override
    public Observable<Object> loadResource(Context context, String onlineRelatePath) {
        // Keeps only the last path segment, so "promo/fs/index.html" gives "index.html". A path
        // without "/" stays whole.
        String localRelatePath = htmlFilePath.split("/")[htmlFilePath.split("/").length - 1];

        // Errors are logged and then swallowed, so subscribers get the local name on success and
        // an empty completion on failure.
        return Completable.complete()
                .andThen(this.loadFileResource(context, localRelatePath, onlineRelatePath)
                        .doOnSuccess(s -> this.htmlFilePath = s))
                .doOnError(f -> Logger.e(TAG, "error loaded: " + localRelatePath, f))
                .subscribeOn(Schedulers.io())
                .toObservable()
                .onErrorResumeNext(Observable.empty())
                .map(any -> localRelatePath);
    }
    
    
    public Single<String> loadFileResource(Context context, String localRelatePath, String onlineRelatePath) {
        ResourceManager resMgr = ResourceManager.getInstance(context);
        HttpRequester httpRequester = new HttpRequester();

        // A stored file is reused without any request, and htmlFilePath is not changed in this
        // branch.
        if(resMgr.checkExist(localRelatePath)) {
            return Single.just(localRelatePath);
        } else {
            return Single.just(httpRequester.create(ResourceLoader.Loader.class))
                    .map(loader -> loader.getResource(onlineRelatePath + this.htmlFilePath))
                    .map(response -> response.body().bytes())
                    .map(bytes -> new String(bytes))
                    .map(bytes -> bytes.getBytes())
                    .toObservable()
                    .doOnNext(bytes -> resMgr.saveByteToFile(bytes, localRelatePath))
                    .doOnNext(bytes -> Logger.v(TAG, "loaded : " + this.htmlFilePath + "->" + localRelatePath))
                    .doOnNext(bytes -> this.htmlFilePath = localRelatePath)
                    .map(html -> localRelatePath)
                    .firstOrError();
        }
    }


    // Rewrites iOS-style "webkit.messageHandlers.<name>.postMessage" calls to "Android.<name>"
    private String replaceWebKitMessageHandlersPostMessage(String html) {
        Pattern pattern = Pattern.compile("(webkit.messageHandlers).(\\w+).(postMessage)");
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            String name = matcher.group(2);
            html = html.replaceAll("webkit.messageHandlers." + name + ".postMessage", "Android." + name);
            Logger.d(TAG, name);
        }

        return html;
    }
}

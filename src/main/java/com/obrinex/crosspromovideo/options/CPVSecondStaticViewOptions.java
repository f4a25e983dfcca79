/*
 * Extends the first static panel's settings with a rating count, a star value and three star
 * images. super(map) parses the inherited keys into the shared exception field without reporting
 * them. This constructor then parses its own keys in the same chain and passes the newest failure,
 * from either set of keys, to CPVManager.throwEcoError once.
 */
package com.obrinex.crosspromovideo.options;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.R;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The panel shown from the first static view's duration on: the same keys, plus the rating with
 * its stars; every key is optional.
 */
public class CPVSecondStaticViewOptions extends CPVFirstStaticViewOptions {

    private int countOfRating;
    private double countOfRatingStars;
    private int textColorOfCountOfRating;
    private Bitmap imageOfEmptyStar;
    private Bitmap imageOfHalfStar;
    private Bitmap imageOfFullStar;

    public CPVSecondStaticViewOptions(Map<String, Object> map, Activity activity) {
        // Must run first: it fills the inherited fields and leaves any failure in exception for
        // the calls below to carry on.
        super(map);
        // A second wrapper over the same map; each parse call filters it on its own, as in the
        // superclass.
        Observable<Map<String, Object>> o = RxUtils.parseMapFromMap(map);

        // Cast to Integer, so a fractional count fails the key instead of being rounded.
        exception = CPVOptions.parse(o, className, CPVManager.COUNT_OF_RATING, v -> (Integer) v, 0, v -> countOfRating = v, exception);
        // Any Number is accepted and widened to double, so both 4 and 4.5 work. A String such as
        // "4.5" fails the key.
        exception = CPVOptions.parse(o, className, CPVManager.COUNT_OF_RATING_STARS, v -> ((Number) v).doubleValue(), 0d, v -> countOfRatingStars = v, exception);
        exception = CPVOptions.parse(o, className, CPVManager.TEXT_COLOR_OF_COUNT_OF_RATING, CPVOptions::color, Color.WHITE, v -> textColorOfCountOfRating = v, exception);
        // Each default star image is decoded before parse runs, so all three resources load even
        // when the map supplies its own bitmaps.
        exception = CPVOptions.parse(o, className, CPVManager.IMAGE_OF_EMPTY_STAR, v -> (Bitmap) v,
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_empty), v -> imageOfEmptyStar = v, exception);
        exception = CPVOptions.parse(o, className, CPVManager.IMAGE_OF_HALF_STAR, v -> (Bitmap) v,
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_half), v -> imageOfHalfStar = v, exception);
        exception = CPVOptions.parse(o, className, CPVManager.IMAGE_OF_FULL_STAR, v -> (Bitmap) v,
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_full), v -> imageOfFullStar = v, exception);

        // Also reports failures from the inherited keys, because the superclass skips its own
        // report for this class.
        if (exception != null) CPVManager.throwEcoError(exception);
    }

    public int getCountOfRating() {
        return countOfRating;
    }

    public double getCountOfRatingStars() {
        return countOfRatingStars;
    }

    public int getTextColorOfCountOfRating() {
        return textColorOfCountOfRating;
    }

    public Bitmap getImageOfEmptyStar() {
        return imageOfEmptyStar;
    }

    public Bitmap getImageOfHalfStar() {
        return imageOfHalfStar;
    }

    public Bitmap getImageOfFullStar() {
        return imageOfFullStar;
    }
}

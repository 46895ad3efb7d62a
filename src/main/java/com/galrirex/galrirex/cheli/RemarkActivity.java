/*
 * Lets the user pick a rating of one to five stars: onCreate inflates the layout and looks up the
 * five star images, and each of the five click handlers stores a grade and redraws every star as
 * full or empty. The handlers use the five fields that onCreate fills, so they work only after
 * onCreate has run.
 */
package com.galrirex.galrirex.cheli;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarero.broodon.base.BaseActivity;
import com.galrirex.galrirex.R;

public class RemarkActivity extends BaseActivity {

    /**
     * Star images in left-to-right order; onCreate assigns them and every click handler redraws
     * all five.
     */
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    /**
     * Twice the number of lit stars, from 2 to 10; the starting value of 10 is the same value the
     * fifth-star handler sets.
     */
    int grade=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        star1=(ImageView) this.findViewById(R.id.star1);
        star2=(ImageView) this.findViewById(R.id.star2);
        star3=(ImageView) this.findViewById(R.id.star3);
        star4=(ImageView) this.findViewById(R.id.star4);
        star5=(ImageView) this.findViewById(R.id.star5);
    }

    /**
     * Public, void, with a single View argument: the shape that an XML onClick binding needs. Each
     * handler sets all five images, not just the ones that change, so a lower pick after a higher
     * one clears the extra stars. For example, start3Click gives grade 6 with stars one to three
     * full and four and five empty.
     */
    public void start1Click(View view) {
        grade=2;
        star1.setImageResource(R.drawable.start_full);
        star2.setImageResource(R.drawable.start_empty);
        star3.setImageResource(R.drawable.start_empty);
        star4.setImageResource(R.drawable.start_empty);
        star5.setImageResource(R.drawable.start_empty);
    }

    public void start2Click(View view) {
        grade = 4;
        star1.setImageResource(R.drawable.start_full);
        star2.setImageResource(R.drawable.start_full);
        star3.setImageResource(R.drawable.start_empty);
        star4.setImageResource(R.drawable.start_empty);
        star5.setImageResource(R.drawable.start_empty);
    }

    public void start3Click(View view) {
        grade = 6;
        star1.setImageResource(R.drawable.start_full);
        star2.setImageResource(R.drawable.start_full);
        star3.setImageResource(R.drawable.start_full);
        star4.setImageResource(R.drawable.start_empty);
        star5.setImageResource(R.drawable.start_empty);
    }

    public void start4Click(View view) {
        grade = 8;
        star1.setImageResource(R.drawable.start_full);
        star2.setImageResource(R.drawable.start_full);
        star3.setImageResource(R.drawable.start_full);
        star4.setImageResource(R.drawable.start_full);
        star5.setImageResource(R.drawable.start_empty);
    }

    public void start5Click(View view) {
        grade = 10;
        star1.setImageResource(R.drawable.start_full);
        star2.setImageResource(R.drawable.start_full);
        star3.setImageResource(R.drawable.start_full);
        star4.setImageResource(R.drawable.start_full);
        star5.setImageResource(R.drawable.start_full);
    }
}

package com.selvilix.activity.mainpage;

import android.view.View;

public class PlayAmActivity$2 implements View.OnClickListener {
   public final PlayAmActivity activity;

   public PlayAmActivity$2(PlayAmActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.destroyActivity();
   }
}

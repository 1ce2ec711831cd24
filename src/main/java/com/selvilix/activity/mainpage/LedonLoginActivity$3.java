package com.selvilix.activity.mainpage;

import android.widget.CompoundButton;

public class LedonLoginActivity$3 implements CompoundButton.OnCheckedChangeListener {
   public final LedonLoginActivity activity;

   public LedonLoginActivity$3(LedonLoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean checked) {
      activity.rememberPasswordChecked = checked;
   }
}

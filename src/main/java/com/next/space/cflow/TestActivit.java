/*
 * Activity whose two-argument onCreate calls onBackPressed and then starts a new instance of
 * itself, with flags that clear the current task first.
 */
package com.next.space.cflow;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentActivity;

public class TestActivit extends FragmentActivity {

  @Override
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onCreate(savedInstanceState, persistentState);

    onBackPressed();
    startActivity(new Intent(this,TestActivit.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
  }
}

/*
 * Activity that shows the activity_main layout as its content.
 */
package com.example.myapplication

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so AppCompat setup precedes inflation.
        setContentView(R.layout.activity_main)
    }
}

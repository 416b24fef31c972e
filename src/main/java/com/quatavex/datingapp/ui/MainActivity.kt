package com.quatavex.datingapp.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quatavex.datingapp.R

/**
 * Hosts registration and login (nav_auth).
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}

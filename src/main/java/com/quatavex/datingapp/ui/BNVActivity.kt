package com.quatavex.datingapp.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.quatavex.datingapp.databinding.ActivityBnvBinding

/**
 * Hosts the signed-in screens (nav_main) under the bottom navigation bar.
 */
class BNVActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBnvBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBnvBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val host = supportFragmentManager.findFragmentById(binding.navHostMain.id) as NavHostFragment
        NavigationUI.setupWithNavController(binding.bnv, host.navController)
    }

    fun showBnv() {
        binding.bnv.visibility = View.VISIBLE
    }

    fun hideBnv() {
        binding.bnv.visibility = View.GONE
    }
}

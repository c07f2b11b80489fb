package com.melrenia.des.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melrenia.des.utils.load

/**
 * Shows the launch photo given in the "photo" extra (an image URL) over the whole screen; a tap
 * closes it.
 */
class PhotoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.load(intent.getStringExtra("photo"))
        image.setOnClickListener { finish() }
        setContentView(image)
    }
}

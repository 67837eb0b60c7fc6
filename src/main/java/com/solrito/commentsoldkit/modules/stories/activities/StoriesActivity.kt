package com.solrito.commentsoldkit.modules.stories.activities

import androidx.appcompat.app.AppCompatActivity

// The Instagram-style stories screen; the checkout and address screens only check whether they are shown inside it
class StoriesActivity : AppCompatActivity()

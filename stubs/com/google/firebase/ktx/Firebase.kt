// Stand-in for Firebase KTX (the real SDK needs Google services): only the receiver of Firebase.database(url).
package com.google.firebase.ktx

object Firebase

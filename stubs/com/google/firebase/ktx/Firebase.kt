/* Stand-in for Firebase's Kotlin entry point (com.google.firebase:firebase-common-ktx), receiver of the services' extensions. */
package com.google.firebase.ktx

object Firebase

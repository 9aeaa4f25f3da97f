/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, passing both straight to the base
 * service with no handling of its own.
 */
package com.bridador.collection.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * @describe 接收推送的服务
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)
  }
}

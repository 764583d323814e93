package com.mirotec.fitnessbuilder.sync

/**
 * Reports that the server refused the user's credentials.
 */
class UnauthorizedException : Exception()

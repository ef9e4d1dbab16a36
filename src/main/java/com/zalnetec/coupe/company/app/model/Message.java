package com.zalnetec.coupe.company.app.model;

/**
 * A message to the user.
 */
public class Message {
}

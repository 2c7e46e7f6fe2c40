/*
 * Empty subclass of Intent that adds no fields or behaviour of its own.
 */
package com.solvalix.photoshake.widget;

import android.content.Intent;

public class CustomIntent extends Intent
{
}

/*
 * Subclasses the support library's FileProvider, adding no behavior of its own.
 */
package com.oblania.taskReleaseApp;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider
{
}

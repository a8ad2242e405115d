package com.brasato.jinhuiaia.utils;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority com.brasato.jinhuiaia.update.provider, paths in
 * xml/file_paths), a subclass of its own so that it does not clash with a library's provider.
 */
public class UpdateFileProvider extends FileProvider {
}

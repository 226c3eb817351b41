package com.bramerel.collage.musically.grid.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One media bucket: its images' ids, orientations and paths in step, newest first, and the items
 * that the grid shows.
 */
public class Album {
    int bucketId;
    String bucketName;
    long coverId;
    List<Long> ids = new ArrayList<>();
    List<Integer> orientations = new ArrayList<>();
    List<String> paths = new ArrayList<>();
    List<GalleryItem> items = new ArrayList<>();
}

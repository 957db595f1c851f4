/*
 * Carries a travel note being published: the picked local media, screen and media type, title,
 * content, and the image, video and cover strings with a duration.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PublishTravelNoteBean implements BaseModel {

   public List<LocalMedia> selectList;
   public int type;//哪一个界面
   public int mediaType;//资源类型

   public int id;
   public String title;
   public String content;

   public int indexImage;

   public String images;
   public String videos;
   public String coverImage;
   public long duration;


}

/*
 * Pager adapter for an image gallery fed by one of two sources: a u2_2 (tipo 1) or a
 * DialogController (tipo 0). Each page inflates pager_gallery_item and adds a square thumbnail
 * ImageView to a LinearLayout held by the source. It also registers, in a HashSet held by the
 * source, an ImagemAlvo that pairs the page's zoomable image with that thumbnail, so one loaded
 * bitmap fills both. The page count comes from the source's File array or List, and each
 * thumbnail's ClickActionListener gets the position, action 4 or 3 depending on the source, and
 * this adapter.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.u2_2;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lannotro.vendas.R;

import app.adapter.ClickActionListener;
import app.db.Product3;
import app.ui3.DialogController;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public final class GaleriaPagerAdapter extends PagerAdapter {

	public final int tipo;
	public final Object fonte;
	public final Context contexto;
	public final LayoutInflater inflater;
	
	public GaleriaPagerAdapter(u2_2 a, Activity v) {
		tipo = 1;
		fonte = a;
		contexto = v;
		inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GaleriaPagerAdapter(DialogController d, Activity a) {
		tipo = 0;
		fonte = d;
		contexto = a;
		inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean isViewFromObject(View vw, Object objeto) {
		// A page is identified by its root view, which instantiateItem returns as the page object.
		return vw == objeto;
	}

	@Override
	public int getCount() {
		if (fonte instanceof u2_2) {
			return ((File[]) ((u2_2)fonte).g).length;
		} else {
			return ((List) ((DialogController)fonte).address).size();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, so this cast needs the root of
		// pager_gallery_item to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// buscando o view
		View vw = inflater.inflate(R.layout.pager_gallery_item, container, false);
		container.addView(vw);

		if (fonte instanceof u2_2) {
			u2_2 activity = (u2_2)fonte;

			// buscando dimensoes (tamanho base apenas)
			int listMargin = ((LinearLayout) activity.j).getPaddingTop();
			int height = ((FrameLayout.LayoutParams)((ViewPager) activity.l).getLayoutParams()).bottomMargin;
			// The thumbnail side is the ViewPager's bottom margin minus twice the LinearLayout's
			// top padding; a margin of 120 and a padding of 8 give 104-pixel squares with an
			// 8-pixel gap on the right.
			height -= listMargin * 2;

			// gerando o carrossel com iamgens proporcionais
			ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(height, height);
			lp.setMargins(0, 0, listMargin, 0);
			// add image
			ImageView image = new ImageView(contexto);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(lp);
			image.setOnClickListener(new ClickActionListener(position, 4, this));
			((LinearLayout) activity.j).addView(image);

			// as imagens continuam as mesmas
			SubsamplingScaleImageView fullImage = (SubsamplingScaleImageView)vw.findViewById(R.id.image);
			ImagemAlvo target = new ImagemAlvo(fullImage, image, ImagemAlvo.GALERIA_PAGER);
			((HashSet) activity.m).add(target);

			// The u2_2 branch loads the File at this position directly.
			ImageLoader.getInstance().load(((File[]) activity.g)[position]).intoTarget(target);

			return vw;
		} else {
			DialogController activity = (DialogController)fonte;

			// buscando dimensoes (tamanho base apenas)
			int listMargin = ((LinearLayout) activity.city).getPaddingTop();
			int height = ((FrameLayout.LayoutParams)((ViewPager) activity.state).getLayoutParams()).bottomMargin;
			height -= listMargin * 2;

			// gerando o carrossel com iamgens proporcionais
			ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(height, height);
			lp.setMargins(0, 0, listMargin, 0);
			// add image
			ImageView image = new ImageView(contexto);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(lp);
			image.setOnClickListener(new ClickActionListener(position, 3, this));
			((LinearLayout) activity.city).addView(image);

			// as imagens continuam as mesmas
			SubsamplingScaleImageView fullImage = (SubsamplingScaleImageView)vw.findViewById(R.id.image);
			ImagemAlvo target = new ImagemAlvo(fullImage, image, ImagemAlvo.DIALOG_PAGER);
			((HashSet) activity.callback).add(target);
			
			ImageLoader loader = ImageLoader.getInstance();
			// The DialogController branch looks up the Product3 at this position, takes the file
			// for its productId and builds an ImageRequest from that file's Uri.
			Uri resourceUri = Uri.fromFile(Product3.productFile(((Product3) ((List) activity.address).get(position)).productId));

			new ImageRequest(loader, resourceUri, 0).intoTarget(target);
			return vw;
		}
	}

}

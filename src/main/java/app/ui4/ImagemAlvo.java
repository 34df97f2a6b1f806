/*
 * Image-load target that shows one bitmap both in a zoomable SubsamplingScaleImageView and in a
 * thumbnail ImageView.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public final class ImagemAlvo {
	public static final int GALERIA_PAGER = 1;
	public static final int DIALOG_PAGER = 0;
	public final SubsamplingScaleImageView imagem;
	public final ImageView miniatura;
	public final int tipo;
	
	public ImagemAlvo(SubsamplingScaleImageView imagem, ImageView miniatura, int tipo) {
		this.tipo = tipo;
		this.imagem = imagem;
		this.miniatura = miniatura;
	}
	
	/**
	 * Both tipo values take the same steps, so tipo does not change what is shown.
	 */
	public void showBitmap(Bitmap b) {
		if (tipo == GALERIA_PAGER) {
			imagem.setImage(ImageSource.bitmap(b));
			miniatura.setImageBitmap(b);			
		} else {
			imagem.setImage(ImageSource.bitmap(b));
			miniatura.setImageBitmap(b);			
		}
	}
}

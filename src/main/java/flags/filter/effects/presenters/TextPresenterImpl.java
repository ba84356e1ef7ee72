/*
 * Connects the add-text view to font loading and to writing the edited bitmap. loadFonts passes
 * the view's context and this presenter to the load-fonts use case, which reports back through
 * loadFontsCompleted, and the list goes straight to the view. saveImage writes the bitmap as PNG
 * at the exact path the caller gives, replacing any file there, and returns its absolute path or
 * an empty string on exception.
 */
package flags.filter.effects.presenters;

import android.graphics.Bitmap;

import flags.filter.effects.model.Font;
import flags.filter.effects.presenters.interfaces.TextPresenter;
import flags.filter.effects.useCases.LoadFontsUseCaseImpl;
import flags.filter.effects.useCases.interfaces.LoadFontsUseCase;
import flags.filter.effects.useCases.interfaces.OnLoadFontsFinished;
import flags.filter.effects.views.interfaces.AddTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TextPresenterImpl implements TextPresenter, OnLoadFontsFinished {

    private AddTextView view;
    private LoadFontsUseCase useCaseLoadFonts;

    public TextPresenterImpl(AddTextView view){
        this.view = view;
        this.useCaseLoadFonts = new LoadFontsUseCaseImpl();
    }

    @Override
    public void loadFonts() {
        useCaseLoadFonts.loadFonts(view.getContext(), this);
    }


    @Override
    public void loadFontsCompleted(ArrayList<Font> fonts) {
        view.setFonts(fonts);
    }

    @Override
    public String saveImage(Bitmap bmp, String path) {
        // No directory is created and no unique name chosen here, so the parent folder must
        // already exist or opening the stream throws.
        File imageFile = new File(path);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            // fos is null when opening the file threw, so close is skipped.
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFile.getAbsolutePath();
    }
}
